package net.pelvevik.androidcolocator.web2

/*
    Web fragment that hands the current url to the Weezevent client when it is stopped.
 */
class WebPageFragment : BaseWebFragment() {

    /**
     * Runs after super.onStop(), and only when the fragment is still attached to an activity and a
     * url has been set; otherwise nothing is handed over.
     */
    override fun onStop() {
        super.onStop()

        activity?.let {
            currentUrl?.let { url ->
                WeezeventClient.getOrCreate(it).loadSessionFromCookies(url)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
