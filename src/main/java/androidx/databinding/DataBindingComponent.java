package androidx.databinding;

/**
 * Written by hand in place of the interface that the data binding compiler generates; this app has
 * no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
