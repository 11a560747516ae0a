/*
 * Marker type bounding the state objects a BaseViewModel publishes.
 */
package net.pelvevik.androidcolocator.viewmodel

interface BaseViewState
