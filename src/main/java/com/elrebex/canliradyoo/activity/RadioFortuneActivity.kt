/*
 * Shows the logo, name and category of one radio channel passed in through the launching intent,
 * animates the page in stages, and lets the user share a text naming the channel. newIntent packs
 * the Radio as a Parcelable extra, and the lazy radio property reads it back on first use.
 * onCreate sets the layout before the init steps, since each of them looks views up by id. The
 * submit button starts a send-action share built from string resources and the channel's name and
 * number.
 */
package com.elrebex.canliradyoo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elrebex.canliradyoo.R
import com.elrebex.canliradyoo.entity.Radio
import com.elrebex.canliradyoo.util.ShareContentUtil
import com.elrebex.canliradyoo.util.Utils
import com.elrebex.canliradyoo.util.buttonAppearanceAnimation
import com.elrebex.canliradyoo.util.itemAppearanceAnimation
import com.elrebex.canliradyoo.util.waveAppearance

class RadioFortuneActivity : BaseActivity() {

    /**
     * Read once, on first access. It is null if the intent lacks the extra; in that case the
     * channel views keep their layout defaults and the share text gets null format arguments.
     */
    private val radio: Radio? by lazy { intent.getParcelableExtra<Radio>("radio") }

    companion object{
        fun newIntent(context: Context, radio: Radio) =
                Intent(context, RadioFortuneActivity::class.java).apply {
                    // The key must match the one read by radio. The Parcelable cast selects the
                    // Parcelable overload of putExtra.
                    putExtra("radio", radio as Parcelable)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio_fortune)

        val linearLayout = findViewById<LinearLayout>(R.id.linearlayout_topbar_buttons)
        // The top bar's button row is hidden on this screen.
        linearLayout.visibility = View.GONE

        initRadio()
        initAnimations()
        initOnClickListeners()
    }

    private fun initRadio() {
        radio?.let {
            Utils.setChannelLogo(it.kanalLogo, findViewById<ImageView>(R.id.ivChannel), this)

            findViewById<TextView>(R.id.tvChannelName).apply {
                text = it.kanalAdi
            }

            findViewById<TextView>(R.id.tvChannelCategory).apply {
                text = it.kategoriAdi
            }
        }

    }

    private fun initAnimations() {
        findViewById<View>(R.id.incAppBar).apply {
            startAnimation(waveAppearance(this@RadioFortuneActivity.resources))
        }

        // Each group gets its own animation instance because startOffset belongs to the instance.
        // All views sharing one instance start together.
        itemAppearanceAnimation(resources).apply animation@{
            findViewById<ImageView>(R.id.ivRadioFortune).apply {
                startAnimation(this@animation)
            }

            findViewById<TextView>(R.id.tvRadioFortuneTitle).apply {
                startAnimation(this@animation)
            }
        }

        itemAppearanceAnimation(resources).apply animation@{
            // Offsets step by 250 ms: the image and title start at 0, the descriptions at 250 and
            // 500, the channel views at 750 and the button at 1000.
            startOffset = 250
            findViewById<TextView>(R.id.tvRadioFortuneDescription1).apply {
                startAnimation(this@animation)
            }
        }

        itemAppearanceAnimation(resources).apply animation@{
            startOffset = 500
            findViewById<TextView>(R.id.tvRadioFortuneDescription2).apply {
                startAnimation(this@animation)
            }
        }

        itemAppearanceAnimation(resources).apply animation@{
            startOffset = 750
            findViewById<ImageView>(R.id.ivChannel).apply {
                startAnimation(this@animation)
            }

            findViewById<TextView>(R.id.tvChannelName).apply {
                startAnimation(this@animation)
            }
            findViewById<TextView>(R.id.tvChannelCategory).apply {
                startAnimation(this@animation)
            }
        }

        buttonAppearanceAnimation().apply animation@{
            startOffset = 1000
            findViewById<Button>(R.id.btnSubmit).apply {
                startAnimation(this@animation)
            }
        }
    }

    private fun initOnClickListeners() {
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            ShareContentUtil.shareWithActionSend(
                    this,
                    getString(R.string.side_menu_radio_fortune),
                    getString(R.string.share_radio_fortune, radio?.kanalAdi, radio?.kanalNo))
        }
    }
}
