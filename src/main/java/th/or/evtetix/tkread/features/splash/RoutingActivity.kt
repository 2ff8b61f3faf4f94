/*
 * Acts as the launch entry: it shows the splash screen, resets the logged-in flag and routes on
 * the stored authorization header. With no token, or as a guest, it clears local licenses, stores
 * default light and dark theme JSON and goes to onboarding. Otherwise it forwards the launch
 * extras to MainActivity. Whatever the branch, it then asks Firebase Messaging for the push token.
 */
package th.or.evtetix.tkread.features.splash

import app.extensions.clearLocalLicenses
import app.files.LoginStatePrefs
import app.image.DEFAULT_FLAGS
import app.image.startActivityAndFinish
import app.preferences.AppPreferences
import app.push.PushTokenListener
import app.splash.SplashScreenApi31
import app.splash.SplashScreenDelegate
import app.startup.SplashHoldCondition
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.google.firebase.messaging.FirebaseMessaging
import compat.CompatActivity
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity

class RoutingActivity : CompatActivity() {
  companion object {
    const val DEFAULT_FLAG = 0
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // From Android 12 the platform splash API wrapper is used; older versions get the delegate.
    val splash = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      SplashScreenApi31(this)
    } else {
      SplashScreenDelegate(this)
    }
    // The theme is set before setContentView so the layout inflates with it, and the splash stays
    // up while SplashHoldCondition asks.
    splash.setupTheme()
    setContentView(R.layout.splash_screen_main_activity)
    splash.setKeepOnScreenCondition(SplashHoldCondition())
    // Cleared on every launch, before any branch is chosen.
    LoginStatePrefs.setLoggedIn(false)

    val prefs = AppPreferences.prefs
    val token = AppPreferences.authorizationHeader

    // The guest check is only reached when a token exists; an empty token goes straight to
    // onboarding whatever the guest flag says.
    if(token.isEmpty()) {
      clearLocalLicenses(this)
      // If building or storing the theme JSON throws, the error is printed and navigation to
      // onboarding still happens.
      runCatching {
        val jsonNormal = """{
        "Primary":"#F5333F",
        "OnPrimary":"#FFFFFF",
        
        "PrimaryVariant":"#C30916",
        "OnPrimaryVariant":"#FFFFFF",
        
        "Secondary":"#1D252C",
        "OnSecondary":"#FFFFFF",
        
        "Background":"#FFFFFF",
        "OnBackground":"#1D252C",
        
        "Surface":"#FFFFFF",
        "OnSurface":"#1D252C",
        
        "Error":"#D7042B",
        "OnError":"#1D252C",
        
        "Disable":"#E0E0E0",
        "OnDisable":"#828282",
        
        "Nav":"#FFFFFF",
        "OnNav":"#000000",
        
        "GREY1":"#1C1C1E",
        "GREY2":"#333333",
        "GREY3":"#4F4F4F",
        "GREY4":"#828282",
        "GREY5":"#BDBDBD",
        "GREY6":"#E0E0E0",
        "GREY7":"#F2F2F2",
        "GREY8":"#FFFFFF",
        
        "Title":"#1D252C",
        "Body":"#FFFFFF",
        "BookingButton": "#1D252C"
    }"""

        val jsonDark = """{
        "Primary":"#F5333F",
        "OnPrimary":"#FFFFFF",
        
        "PrimaryVariant":"#C30916",
        "OnPrimaryVariant":"#FFFFFF",
        
        "Secondary":"#FFFFFF",
        "OnSecondary":"#1D252C",
        
        "Background":"#1D252C",
        "OnBackground":"#FFFFFF",
        
        "Surface":"#FFFFFF",
        "OnSurface":"#1D252C",
        
        "Error":"#FFFFFF",
        "OnError":"#1D252C",
        
        "Disable":"#E0E0E0",
        "OnDisable":"#828282",
        
        "Nav":"#1C1C1E",
        "OnNav":"#FFFFFF",
        
        "GREY1":"#FFFFFF",
        "GREY2":"#F2F2F2",
        "GREY3":"#E0E0E0",
        "GREY4":"#BDBDBD",
        "GREY5":"#828282",
        "GREY6":"#4F4F4F",
        "GREY7":"#333333",
        "GREY8":"#1C1C1E",
        
        "Title":"#FFFFFF",
        "Body":"#1D252C",
        "BookingButton": "#FFFFFF"
    }"""
        // Both strings are written under fixed keys, replacing any earlier values each time this
        // branch runs.
        AppPreferences.putString("pref_normal_theme_json", jsonNormal)
        AppPreferences.putString("pref_dark_theme_json", jsonDark)
      }.onFailure {
        it.printStackTrace()
      }
      this.startActivityAndFinish(OnboardingActivity::class.java)
    } else if(AppPreferences.isGuestUser) {
      clearLocalLicenses(this)
      runCatching {
        val jsonNormal = """{
        "Primary":"#F5333F",
        "OnPrimary":"#FFFFFF",
        
        "PrimaryVariant":"#C30916",
        "OnPrimaryVariant":"#FFFFFF",
        
        "Secondary":"#1D252C",
        "OnSecondary":"#FFFFFF",
        
        "Background":"#FFFFFF",
        "OnBackground":"#1D252C",
        
        "Surface":"#FFFFFF",
        "OnSurface":"#1D252C",
        
        "Error":"#D7042B",
        "OnError":"#1D252C",
        
        "Disable":"#E0E0E0",
        "OnDisable":"#828282",
        
        "Nav":"#FFFFFF",
        "OnNav":"#000000",
        
        "GREY1":"#1C1C1E",
        "GREY2":"#333333",
        "GREY3":"#4F4F4F",
        "GREY4":"#828282",
        "GREY5":"#BDBDBD",
        "GREY6":"#E0E0E0",
        "GREY7":"#F2F2F2",
        "GREY8":"#FFFFFF",
        
        "Title":"#1D252C",
        "Body":"#FFFFFF",
        "BookingButton": "#1D252C"
    }"""

        val jsonDark = """{
        "Primary":"#F5333F",
        "OnPrimary":"#FFFFFF",
        
        "PrimaryVariant":"#C30916",
        "OnPrimaryVariant":"#FFFFFF",
        
        "Secondary":"#FFFFFF",
        "OnSecondary":"#1D252C",
        
        "Background":"#1D252C",
        "OnBackground":"#FFFFFF",
        
        "Surface":"#FFFFFF",
        "OnSurface":"#1D252C",
        
        "Error":"#FFFFFF",
        "OnError":"#1D252C",
        
        "Disable":"#E0E0E0",
        "OnDisable":"#828282",
        
        "Nav":"#1C1C1E",
        "OnNav":"#FFFFFF",
        
        "GREY1":"#FFFFFF",
        "GREY2":"#F2F2F2",
        "GREY3":"#E0E0E0",
        "GREY4":"#BDBDBD",
        "GREY5":"#828282",
        "GREY6":"#4F4F4F",
        "GREY7":"#333333",
        "GREY8":"#1C1C1E",
        
        "Title":"#FFFFFF",
        "Body":"#1D252C",
        "BookingButton": "#FFFFFF"
    }"""
        // Same keys as the no-token branch, so both paths leave identical theme prefs behind.
        AppPreferences.putString("pref_normal_theme_json", jsonNormal)
        AppPreferences.putString("pref_dark_theme_json", jsonDark)
      }.onFailure {
        it.printStackTrace()
      }
      this.startActivityAndFinish(OnboardingActivity::class.java)
    } else {
      val flag = DEFAULT_FLAGS
      runCatching {
        // Extras of the launching intent, if any, are copied onto the MainActivity intent; null
        // extras leave it bare.
        val bundle = intent?.extras
        val targetIntent = Intent(this, MainActivity::class.java).apply {
          bundle?.also { putExtras(it) }
        }
        // finish runs only after startActivity returns; if either throws, the error is printed and
        // this activity stays open.
        this.startActivity(targetIntent)
        finish()
      }.onFailure {
        it.printStackTrace()
      }
    }

    // Runs in every branch, because finish does not end onCreate; the token arrives asynchronously
    // through PushTokenListener.
    FirebaseMessaging.getInstance().token.addOnCompleteListener(PushTokenListener())
  }
}
