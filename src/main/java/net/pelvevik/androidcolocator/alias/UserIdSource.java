/*
 * Supplies user IDs as an RxJava observable stream of strings.
 */
package net.pelvevik.androidcolocator.alias;

import io.reactivex.Observable;

public interface UserIdSource {

    Observable<String> getUserIdStream();
}
