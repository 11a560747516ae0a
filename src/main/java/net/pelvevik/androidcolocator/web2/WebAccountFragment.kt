package net.pelvevik.androidcolocator.web2

/**
 * The Weezevent account page (balance and top-up) of a signed-in user; WebPageFragment shows the
 * sign-in page instead.
 */
class WebAccountFragment : BaseWebFragment()
