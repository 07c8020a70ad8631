package com.example.textscrollingproject.viewmodel

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel

class WelcomeViewModel(application: Application) : AndroidViewModel(application) {
    /** True during the welcome phase; the layout's welcome panel follows it. */
    val welcome = ObservableBoolean(true)
}
