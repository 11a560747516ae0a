package com.allevan.android.goevent.goframework.evidon

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import com.allevan.vancouverpride.R

/**
 * The privacy choices: one switch per third party, on where the user consents (all of them until
 * a choice is made). Saving records the choice and sends it to the consent service.
 */
class EvidonActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evidon_activity)
        val consent = ConsentProvider.from(applicationContext)
        val list = findViewById<LinearLayout>(R.id.vendors)
        // associateWith keeps getAllVendors' order, so switches appear in that order, one per
        // vendor.
        val switches = consent.getAllVendors().associateWith { vendor ->
            SwitchCompat(this).apply {
                // For example, CROWD_CONNECTED is shown as "Crowd connected".
                text = vendor.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
                isChecked = consent.isVendorActive(vendor)
                list.addView(this)
            }
        }
        findViewById<android.view.View>(R.id.save).setOnClickListener {
            // Only checked vendors are passed, so a vendor left unchecked counts as refused.
            consent.setActiveVendors(switches.filterValues { it.isChecked }.keys, lifecycleScope)
            finish()
        }
    }
}
