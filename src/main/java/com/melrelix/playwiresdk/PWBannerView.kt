/*
 * A LinearLayout that holds an Ad Manager banner, sets it up from an ad unit looked up by name,
 * requests ads through a PWAdSlot bid step, reports each outcome as a PWNotifier event and
 * forwards the ad callbacks to a Listener. Nothing loads until load() runs, either from the caller
 * or from the XML constructor when autoload is set. load() runs initialize once, which moves
 * loadStatus from None to Prepared or Failed, then sets Loading and calls requestAd. Each load or
 * failure callback posts one delayed requestAd, so refreshes form a chain. Attach and detach state
 * holds back a refresh that falls due until the view is on a window again.
 */
package com.melrelix.playwiresdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

class PWBannerView : LinearLayout {
    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface Listener {
        /** Called when a banner ad request failed. */
        fun onBannerAdFailedToLoad() {}

        /** Called when an impression is recorded for an ad. */
        fun onBannerAdImpression() {}

        /** Called when an ad opens an overlay that covers the screen. */
        fun onBannerAdOpened() {}

        /** Called when an ad is clicked. */
        fun onBannerAdClicked() {}

        /** Called when an ad removes an overlay that covers the screen. */
        fun onBannerAdClosed() {}

        /** Called when an ad has finished loading. */
        fun onBannerAdLoaded() {}
    }

    /**
     * None until initialize runs, Prepared after every setup check passes, Loading after load(),
     * Loaded on onAdLoaded, and Failed on a setup error or on a load failure while still Loading.
     */
    enum class LoadStatus {
        None, Prepared, Loading, Loaded, Failed
    }

    /**
     * Created with the view's context at construction, but it is added as a child and given its
     * unit ID, sizes and listener only in initialize.
     */
    private val adView = AdManagerAdView(context)
    /**
     * Posts on the main looper, so delayed refreshes run on the UI thread, the same thread where
     * detached and refreshOnAttach are written.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only the XML constructor sets this; the programmatic constructor leaves it false.
     */
    private var autoload: Boolean = false
    private var adUnit: PWAdUnit? = null
    var loadStatus: LoadStatus = LoadStatus.None
        private set
    /**
     * Set on the same path as adUnit, just after it, so requestAd and the ad callbacks find it
     * non-null when they copy it with !!.
     */
    private var logContext: Map<String, Any>? = null
    /**
     * Overwritten by every requestAd; load and failure callbacks subtract it from the current time
     * to report a duration.
     */
    private var requestTimestamp: Long = 0
    /**
     * The request timestamp of the ad on show, which its impression reports.
     */
    private var showTimestamp: Long = 0
    /**
     * Set while the view is off the window it was on: refreshes then wait for it to return.
     */
    private var detached = false
    /**
     * Set by a refresh that fires while detached; onAttachedToWindow clears it and makes the
     * request.
     */
    private var refreshOnAttach = false

    /**
     * Read only by initialize, and initialize runs once, so a change made after the first load()
     * has no effect.
     */
    var adUnitName: String? = null
    var listener: Listener? = null

    /**
     * Does not call load(); the caller must do that after adding the view.
     */
    constructor(context: Context?, adUnitName: String, listener: Listener? = null) : super(context) {
        this.adUnitName = adUnitName
        this.listener = listener
    }

    /**
     * Chains to the XML constructor with no attributes, so autoload stays false and adUnitName
     * stays null.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * With autoload true, load() runs inside this constructor, before the view is attached to any
     * window.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val specs = context
            .theme
            .obtainStyledAttributes(attrs, R.styleable.PWBannerView, 0, 0)

        adUnitName = specs.getString(R.styleable.PWBannerView_ad_unit_name)
        autoload = specs.getBoolean(R.styleable.PWBannerView_autoload, false)

        if (autoload) {
            load()
        }
    }

    /** Sets a timer to load again the banner after the refresh time interval (at least 30 seconds). */
    private fun scheduleRefresh() {
        // A null refresh time means no refresh gets scheduled, so the banner keeps its first ad.
        val refreshTime = adUnit?.autorefreshTime

        if (refreshTime == null) return

        // Converts seconds to milliseconds with a 30-second floor: 10 becomes 10000 and is raised
        // to 30000, while 45.25 becomes 45250.
        var interval = refreshTime * 1000

        if (interval < 30_000.0) {
            interval = 30_000.0
        }

        // One delayed request per ad result, which keeps a chain of request -> callback -> next
        // request. A refresh that falls due while the view is detached runs once it is attached
        // again, so a closed screen's banner stops requesting.
        handler.postDelayed(
            { if (detached) refreshOnAttach = true else requestAd() },
            interval.toLong()
        )
    }

    /**
     * A refresh that came due while away runs now instead of waiting a full interval.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        if (refreshOnAttach) {
            refreshOnAttach = false
            requestAd()
        }
    }

    /**
     * Pending posts are not removed, so a refresh that falls due now sets refreshOnAttach instead
     * of requesting.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
    }

    /**
     * Configure the parameters to be used by the banner.
     */
    private fun initialize() {
        // Guards the run-once rule: a second load() leaves the status unchanged (for example
        // Loaded), and load() then reports notPrepared.
        if (loadStatus != LoadStatus.None) {
            PWNotifier.notifyEvent(
                PWC.EVT_bannerInitError,
                true,
                logContext,
                hashMapOf(PWC.EVT_bannerInitError_error to PWC.EVT_bannerInitError_error_alreadyInitialized)
            )
            return
        }

        // CHECKS REQUIRED PARAMETERS
        if (adUnitName == null) {
            PWNotifier.notifyEvent(
                PWC.EVT_bannerInitError,
                true,
                logContext,
                hashMapOf(PWC.EVT_bannerInitError_error to PWC.EVT_bannerInitError_error_noAdUnitName)
            )
            loadStatus = LoadStatus.Failed
            return
        }

        // The lookup may return null, which is checked below.
        adUnit = PlaywireSDK.adUnitAt(adUnitName!!)

        // Built before the null check, so the noAdUnit event carries empty strings for all three
        // fields.
        logContext = hashMapOf(
            PWC.EVT_CTX_adUnit_mode to (adUnit?.mode?.name ?: ""),
            PWC.EVT_CTX_adUnit_name to (adUnit?.name ?: ""),
            PWC.EVT_CTX_adUnit_gadUnitId to (adUnit?.gadUnitId ?: "")
        )

        if (adUnit == null) {
            PWNotifier.notifyEvent(
                PWC.EVT_bannerInitError,
                true,
                logContext,
                hashMapOf(PWC.EVT_bannerInitError_error to PWC.EVT_bannerInitError_error_noAdUnit)
            )
            loadStatus = LoadStatus.Failed
            return
        }

        if (adUnit!!.mode != PWAdMode.Banner) {
            PWNotifier.notifyEvent(
                PWC.EVT_bannerInitError,
                true,
                logContext,
                hashMapOf(PWC.EVT_bannerInitError_error to PWC.EVT_bannerInitError_error_badAdUnit)
            )
            loadStatus = LoadStatus.Failed
            return
        }

        val gadSizes = adUnit!!.gadSizes
        if (gadSizes == null || gadSizes.isEmpty()) {
            PWNotifier.notifyEvent(
                PWC.EVT_bannerInitError,
                true,
                logContext,
                hashMapOf(PWC.EVT_bannerInitError_error to PWC.EVT_bannerInitError_error_noSizes)
            )
            loadStatus = LoadStatus.Failed
            return
        }

        adView.adUnitId = adUnit!!.gadUnitId
        // Each configured size becomes a candidate AdSize; after a load, adView.adSize gives the
        // size actually served, which onAdLoaded uses.
        val sizes = gadSizes.map { AdSize(it.width, it.height) }.toTypedArray()
        adView.setAdSizes(*sizes)

        // PREPARE AD VIEW
        adView.setAdListener(object : AdListener() {
            override fun onAdClicked() {
                listener?.onBannerAdClicked()
            }

            override fun onAdClosed() {
                listener?.onBannerAdClosed()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Only a first load can move the status to Failed; a failed refresh after a
                // success leaves it at Loaded.
                if (loadStatus == LoadStatus.Loading) {
                    loadStatus = LoadStatus.Failed
                }

                // Works on a copy so this request's timestamp does not leak into the shared
                // logContext.
                val contextCopy = HashMap<String, Any>(logContext!!)
                contextCopy[PWC.EVT_CTX_requestTimestamp] = requestTimestamp

                val timestamp = PWNotifier.timestamp()
                // With a request at 1000 and a failure at 1450, the reported duration is 450, in
                // PWNotifier.timestamp units.
                val duration = timestamp - requestTimestamp

                PWNotifier.notifyEvent(
                    PWC.EVT_gamRequestFail,
                    true,
                    contextCopy,
                    hashMapOf(
                        PWC.EVT_gamRequestFail_error to adError,
                        PWC.EVT_gamRequestFail_timestamp to timestamp,
                        PWC.EVT_gamRequestFail_duration to duration
                    )
                )

                // Failures schedule the next request too, so the refresh chain keeps going after a
                // failed load.
                scheduleRefresh()

                listener?.onBannerAdFailedToLoad()
            }

            override fun onAdImpression() {
                val contextCopy = HashMap<String, Any>(logContext!!)
                // Uses showTimestamp because a newer refresh may already have overwritten
                // requestTimestamp while the earlier ad is still on screen.
                contextCopy[PWC.EVT_CTX_requestTimestamp] = showTimestamp

                PWNotifier.notifyEvent(
                    PWC.EVT_gamImpression,
                    false,
                    contextCopy,
                    hashMapOf(PWC.EVT_gamImpression_timestamp to PWNotifier.timestamp())
                )

                listener?.onBannerAdImpression()
            }

            override fun onAdLoaded() {
                loadStatus = LoadStatus.Loaded
                // Records which request produced the ad now on display, for its later impression
                // event.
                showTimestamp = requestTimestamp

                val contextCopy = HashMap<String, Any>(logContext!!)
                contextCopy[PWC.EVT_CTX_requestTimestamp] = requestTimestamp

                val timestamp = PWNotifier.timestamp()
                val duration = timestamp - requestTimestamp

                PWNotifier.notifyEvent(
                    PWC.EVT_gamRequestSuccess,
                    false,
                    contextCopy,
                    hashMapOf(
                        PWC.EVT_gamRequestSuccess_response to adView.responseInfo,
                        PWC.EVT_gamRequestSuccess_timestamp to timestamp,
                        PWC.EVT_gamRequestSuccess_duration to duration
                    )
                )

                // SIZING: MEASURE THE BANNER TO THE LOADED AD SIZE
                if (context != null) {
                    // Converts the served ad size to pixels for this view's density.
                    val width = adView.adSize.getWidthInPixels(context)
                    val height = adView.adSize.getHeightInPixels(context)

                    // Measures the container to exactly the served ad size and invalidates it so
                    // that it redraws.
                    this@PWBannerView.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    )
                    this@PWBannerView.invalidate()
                }

                // Each successful load posts exactly one follow-up request.
                scheduleRefresh()

                listener?.onBannerAdLoaded()
            }

            override fun onAdOpened() {
                listener?.onBannerAdOpened()
            }
        })

        // ADD AND CONFIG VIEW
        addView(adView)
        // The ad view wraps its content, centred horizontally, with weight 1 in this layout.
        val adParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        adParams.gravity = Gravity.CENTER_HORIZONTAL
        adParams.weight = 1.0f
        adView.layoutParams = adParams

        // Reached only after every check above has passed.
        loadStatus = LoadStatus.Prepared
    }

    /** Load ad. */
    fun load() {
        // INITIALIZE
        initialize()

        // Reached when initialize has just failed, or when the status had already left None on an
        // earlier call.
        if (loadStatus != LoadStatus.Prepared) {
            PWNotifier.notifyEvent(
                PWC.EVT_bannerLoadError,
                true,
                logContext,
                hashMapOf(PWC.EVT_bannerLoadError_error to PWC.EVT_bannerLoadError_error_notPrepared)
            )
            return
        }

        // LOAD
        loadStatus = LoadStatus.Loading
        requestAd()
    }

    /** Request an ad. */
    private fun requestAd() {
        // Refresh and attach paths can call this even when initialize failed, so a missing adUnit
        // ends the request here.
        if (adUnit == null) {
            return
        }

        // Captured before bidding, so reported durations cover both the bid step and the Ad
        // Manager load.
        requestTimestamp = PWNotifier.timestamp()

        val contextCopy = HashMap<String, Any>(logContext!!)
        contextCopy[PWC.EVT_CTX_requestTimestamp] = requestTimestamp

        val adSlot = PWAdSlot(adUnit!!.name)
        adSlot.logContext = contextCopy

        // Runs after the slot's bid step: it uses the bid's request builder when there is one,
        // otherwise a plain builder, applies SDK-wide settings and then loads.
        adSlot.load {
            val adRequestBuilder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()

            PlaywireSDK.configureRequestBuilder(adRequestBuilder)

            adView.loadAd(adRequestBuilder.build())
        }
    }
}
