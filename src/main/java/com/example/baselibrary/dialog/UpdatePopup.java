/*
 * A centered popup built from a VersionInforBean: it shows the version name and change notes in
 * the confirm layout and relabels the buttons as later and update. Later only dismisses; update
 * starts an ACTION_VIEW intent on download_url and then dismisses, leaving the download to
 * whichever app handles that address.
 */
package com.example.baselibrary.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.example.baselibrary.R;
import com.example.baselibrary.bean.VersionInforBean;
import com.lxj.xpopup.core.CenterPopupView;

/** Offers the newer version; the update button opens its download address in the browser. */
public class UpdatePopup extends CenterPopupView {
    private final VersionInforBean versionInforBean;

    public UpdatePopup(Context context, VersionInforBean versionInforBean) {
        super(context);
        this.versionInforBean = versionInforBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_confirm;
    }

    @Override
    protected void addInnerContent() {
        // After the base content is in, tv_content gets "V " plus version_name, a newline and
        // update_content; for 2.0.0 and new it reads V 2.0.0, then new on the next line.
        super.addInnerContent();
        ((TextView) findViewById(R.id.tv_content))
                .setText("V " + versionInforBean.version_name + "\n" + versionInforBean.update_content);
        TextView later = findViewById(R.id.btn_disagree);
        later.setText(R.string.later);
        later.setOnClickListener(v -> dismiss());
        TextView update = findViewById(R.id.btn_agree);
        update.setText(R.string.update);
        update.setOnClickListener(v -> {
            // The intent is started from the popup's context before dismiss.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInforBean.download_url)));
            dismiss();
        });
    }
}
