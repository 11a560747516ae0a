/*
 * Marker type bounding the actions a BaseViewModel's reduce accepts.
 */
package net.pelvevik.androidcolocator.viewmodel

interface BaseViewAction
