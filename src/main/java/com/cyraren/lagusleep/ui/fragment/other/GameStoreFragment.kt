/*
 * Hosts a game list as a child fragment and starts a game screen when an entry is clicked.
 * onCreateView configures the list through its builder, wires the click and scroll callbacks, then
 * swaps the list into the gameFragment container. A click registers a connection listener on App,
 * and only that listener's callback builds the Intent that starts GamePlayActivity. Scrolling near
 * the end of the list hides MainActivity's bottom bar, and scrolling away shows it again.
 */
package com.cyraren.lagusleep.ui.fragment.other

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.ui.activity.MainActivity
import vellaro.bananaone.ui.screen.GamePlayActivity
import vellaro.bananaone.ui.widget.more.GameListFragment
import vellaro.bananaone.ui.widget.more.model.AppItem
import app.core.util.MediaConnectionManager

class GameStoreFragment : Fragment() {
    lateinit var app: App
    private var gameListFragment: GameListFragment? = null

    lateinit var mainActivity: MainActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
      // Both casts need the fragment attached to a MainActivity whose application is App;
      // otherwise they throw, and a null activity fails at the !!.
      app = activity!!.application as App
        mainActivity = activity as MainActivity
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_game, container, false)

        val builder = GameListFragment.Builder()

        builder.setDefaultIcon(R.drawable.ic_default_song)
        builder.setDarkTheme(true)
        builder.setAdsPlace(R.drawable.bg_feature_banner)
        // These builder settings apply only to this instance, because each onCreateView builds a
        // new one.
        gameListFragment = builder.build()
        // The game is launched only once the app reports back
        gameListFragment!!.setAppClickListener { appInfo -> app.addConnectionListener(object : MediaConnectionManager.ConnectionListener {
            override fun onConnectionChanged(connected: Boolean) {
                launchGame(appInfo)
            }
        }) }
        gameListFragment!!.setScrollListener(object: GameListFragment.OnScrollLoadListener {
            override fun onNearEnd() {
                mainActivity.hideBottomBar()
            }
            override fun onAwayFromEnd() {
                mainActivity.showBottomBar()
            }

        })
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // Put in on every onCreateView, so a recreated view gets a new child fragment instance in
        // place of the one kept from the earlier view.
        fragmentTransaction.replace(R.id.gameFragment, gameListFragment!!)
        fragmentTransaction.commit()

        return view
    }

    private fun launchGame(appInfo: AppItem) {
        val intent = Intent(activity, GamePlayActivity::class.java)
        // GamePlayActivity is expected to read the keys url_home, title, rotate and icon; the
        // values come straight from the clicked AppItem.
        intent.putExtra("url_home", appInfo.url)
        intent.putExtra("title", appInfo.title)
        intent.putExtra("rotate", appInfo.rotate)
        intent.putExtra("icon", appInfo.icon)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
