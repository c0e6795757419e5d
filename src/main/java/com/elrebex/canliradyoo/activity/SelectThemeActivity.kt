/*
 * Lists ten colour-theme rows, marks one of them, and writes a tapped row's theme to preferences
 * at once through SharedPreferencesUtil before recreating itself to redraw. The theme stored when
 * the screen was opened travels in the launch intent from newIntent into currentThemeType, while
 * the inherited themeType decides which row is marked. Each row tap sets both fields to the newly
 * stored theme before recreate(), and Apply sets both to the stored theme before starting
 * SplashActivity. onDestroy compares the two fields and writes the opening theme back when they
 * differ. initScreen and the listeners rely on views that exist only after setContentView.
 */
package com.elrebex.canliradyoo.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrebex.canliradyoo.R
import com.elrebex.canliradyoo.entity.ThemeType
import com.elrebex.canliradyoo.util.buttonAppearanceAnimation
import com.elrebex.canliradyoo.util.itemAppearanceAnimation
import com.elrebex.canliradyoo.util.waveAppearance
import com.elrebex.canliradyoo.util.SharedPreferencesUtil
import kotlinx.android.synthetic.main.activity_select_theme.*

class SelectThemeActivity : BaseActivity() {

    // Theme to restore when the screen is left. onCreate sets it from the intent, and every row
    // tap and Apply set it to the stored theme, so onDestroy can tell a kept choice from one that
    // is never applied.
    private var currentThemeType = ThemeType.RED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initScreen and initOnClickListeners, which find rows by id and through
        // the synthetic properties of this layout.
        setContentView(R.layout.activity_select_theme)

        // The default RED is used only when the extra is absent. recreate() keeps this same intent,
        // so every re-created instance resets currentThemeType to the theme stored when the screen
        // was first opened, not to a row tapped since.
        currentThemeType = ThemeType.find(intent.getIntExtra(BUNDLE_CURRENT_THEME, ThemeType.RED.themeType))

        initScreen()
        initOnClickListeners()
    }

    private fun initScreen() {
        // Fades the covering view from its current alpha to 0 over 500 ms, slowing towards the end
        // (DecelerateInterpolator factor 2), then sets it to GONE. The end action looks the view
        // up again with a safe call, so a null lookup skips the hide instead of throwing.
        findViewById<View>(R.id.fadeInAnimationView).animate().alpha(0f)
            .setInterpolator(DecelerateInterpolator(2f)).setDuration(500L)
            .withEndAction { findViewById<View?>(R.id.fadeInAnimationView)?.visibility = View.GONE }

        incAppBar.startAnimation(waveAppearance(resources))

        // The title, the ten theme rows and the nine dividers between them each start an animation
        // from itemAppearanceAnimation(resources). The Apply button takes
        // buttonAppearanceAnimation() instead.
        findViewById<TextView>(R.id.tvSelectTheme).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llRed).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider1).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llBlue).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider2).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llYellow).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider3).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llGreen).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider4).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llPink).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider5).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llPurple).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider6).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llIndigo).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider7).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llTurquoise).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider8).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llTeal).startAnimation(itemAppearanceAnimation(resources))
        findViewById<View>(R.id.divider9).startAnimation(itemAppearanceAnimation(resources))
        findViewById<LinearLayout>(R.id.llDoveBlue).startAnimation(itemAppearanceAnimation(resources))

        findViewById<Button>(R.id.btnApply).startAnimation(buttonAppearanceAnimation())

        // The top bar is hidden on this screen while the app bar above is animated in.
        findViewById<LinearLayout>(R.id.linearLayoutTopBar).visibility = View.GONE

        // Keys on the inherited themeType, not on currentThemeType, so the marked row follows that
        // property while currentThemeType keeps the value from the intent. Each branch marks
        // exactly one of the ten rows and clears the other nine. A value with no branch falls to
        // else and leaves every row's background as the layout set it.
        when (themeType) {
            ThemeType.RED -> {
                setSelectedTheme(true, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.BLUE -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(true, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.YELLOW -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(true, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.GREEN -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(true, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.PINK -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(true, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.PURPLE -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(true, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.INDIGO -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(true, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.TURQUOISE -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(true, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.TEAL -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(true, llTeal)
                setSelectedTheme(false, llDoveBlue)
            }
            ThemeType.DOVE_BLUE -> {
                setSelectedTheme(false, llRed)
                setSelectedTheme(false, llBlue)
                setSelectedTheme(false, llYellow)
                setSelectedTheme(false, llGreen)
                setSelectedTheme(false, llPink)
                setSelectedTheme(false, llPurple)
                setSelectedTheme(false, llIndigo)
                setSelectedTheme(false, llTurquoise)
                setSelectedTheme(false, llTeal)
                setSelectedTheme(true, llDoveBlue)
            }
            else -> {
            }
        }
    }

    // Gives a selected row the transparent_white_25 colour resource and every other row
    // Color.TRANSPARENT. So one call per row, with a single true, leaves one row marked whatever
    // backgrounds were there before.
    private fun setSelectedTheme(isSelected: Boolean, linearLayout: LinearLayout) {
        linearLayout.setBackgroundColor(if (isSelected) ContextCompat.getColor(this, R.color.transparent_white_25) else Color.TRANSPARENT)
    }

    private fun initOnClickListeners() {
        // Example: opened with BLUE stored, tapping this row stores RED, sets themeType and
        // currentThemeType to RED, and recreates. The old instance's onDestroy sees equal fields
        // and writes nothing. The new instance reads BLUE from the unchanged intent into
        // currentThemeType.
        llRed.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.RED)
            // Both fields take the value read back from preferences, so this instance's onDestroy
            // finds them equal and the recreate() keeps the new theme stored.
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        // Each remaining row repeats the same sequence with its own ThemeType: store it, sync both
        // fields, recreate.
        llBlue.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.BLUE)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        llYellow.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.YELLOW)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        llGreen.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.GREEN)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        llPink.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.PINK)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        llPurple.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.PURPLE)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        llIndigo.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.INDIGO)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        llTurquoise.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.TURQUOISE)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        llTeal.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.TEAL)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        llDoveBlue.setOnClickListener {
            SharedPreferencesUtil.setTheme(this, ThemeType.DOVE_BLUE)
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)
            recreate()
        }

        btnApply.setOnClickListener {
            // Apply stores nothing itself, since the last row tap already wrote the theme. Setting
            // both fields to the stored value keeps onDestroy from reverting it when this instance
            // is destroyed later.
            themeType = SharedPreferencesUtil.getTheme(this)
            currentThemeType = SharedPreferencesUtil.getTheme(this)

            // SplashActivity is started without calling finish() here, so this instance's own
            // onDestroy runs later, with the two fields already equal.
            startActivity(SplashActivity.newIntent(this@SelectThemeActivity))
        }
    }

    override fun onDestroy() {
        // A differing themeType at destroy writes the theme from the opening intent back to
        // preferences. So a row tap that is never followed by Apply is undone when the screen is
        // left. A row tap itself leaves the two equal, so the recreate() it triggers writes
        // nothing; a configuration change (rotation) is no leaving, and writes nothing either.
        if (themeType != currentThemeType && !isChangingConfigurations) SharedPreferencesUtil.setTheme(this, currentThemeType)
        super.onDestroy()
    }

    companion object {
        /**
         * Private key, so only newIntent fills it. A launch through any other intent gets RED from
         * the default in onCreate.
         */
        private const val BUNDLE_CURRENT_THEME = "bundle_current_theme"

        fun newIntent(context: Context) =
            Intent(context, SelectThemeActivity::class.java).apply {
                // Carries the int code of the theme stored at launch, for example GREEN's
                // themeType while GREEN is stored. onCreate maps it back with ThemeType.find, and
                // the code stays fixed across recreate().
                putExtra(BUNDLE_CURRENT_THEME, SharedPreferencesUtil.getTheme(context).themeType)
            }
    }
}
