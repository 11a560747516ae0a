package com.allevan.android.goevent.root.mobile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.allevan.vancouverpride.R

/**
 * The launcher: a drawer host whose content container (R.id.fragment) shows the feature fragments,
 * with the left (features) and right (favourites, account) menus as drawers.
 */
class MainMobileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_mobile)
    }
}
