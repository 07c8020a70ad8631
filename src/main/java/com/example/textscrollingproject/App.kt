package com.example.textscrollingproject

import android.app.Application
import com.example.baselibrary.http.HttpImpl

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // HttpImpl is called without a Context, so it reads the server's address here.
        HttpImpl.init(this)
    }
}
