/*
 * Loads the stored theme and applies its style before AppCompatActivity.onCreate runs, so layouts
 * a subclass inflates afterwards use it; subclasses can read the chosen ThemeType.
 */
package com.elrebex.canliradyoo.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elrebex.canliradyoo.entity.ThemeType
import com.elrebex.canliradyoo.util.SharedPreferencesUtil

abstract class BaseActivity : AppCompatActivity() {

    protected lateinit var themeType: ThemeType

    override fun onCreate(savedInstanceState: Bundle?) {
        themeType = SharedPreferencesUtil.getTheme(this)
        setTheme(ThemeType.getTheme(themeType))
        super.onCreate(savedInstanceState)
    }
}
