/*
 * Holds a screen's state and changes it only by running each dispatched action through the
 * subclass's reduce. Every assignment to state triggers the delegate, which posts the new value to
 * viewState for observers.
 */
package net.pelvevik.androidcolocator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseViewModel<ViewState : BaseViewState, ViewAction : BaseViewAction>(
  initialState: ViewState
) : ViewModel() {

  /**
   * Starts with no value, so observers receive nothing until the first dispatch posts a state.
   */
  private val mutableState: MutableLiveData<ViewState> =
      MutableLiveData()

  val viewState: LiveData<ViewState> = mutableState

  /**
   * afterChange runs on every assignment, even when the new state equals the old one.
   */
  private val stateDelegate: ReadWriteProperty<Any?, ViewState> =
      object : ObservableProperty<ViewState>(initialState) {

        override fun afterChange(
          property: KProperty<*>,
          oldValue: ViewState,
          newValue: ViewState
        ) {
          // Posted, since actions may be dispatched from background threads.
          mutableState.postValue(newValue)
        }
      }

  /**
   * Reads return the latest reduced state at once, before the posted copy reaches viewState.
   */
  protected var state: ViewState by stateDelegate

  protected abstract fun reduce(action: ViewAction): ViewState

  /**
   * reduce sees the current state, and storing its result fires the post.
   */
  fun dispatch(action: ViewAction) {
    state = reduce(action)
  }
}
