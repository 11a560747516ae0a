/*
 * Keeps one shared connection to an audio playback service and routes playback commands and
 * queries through it. Each query or command goes to a static binder when one is set; otherwise it
 * returns a neutral default or does nothing. The binder is filled in only by
 * ForwardingServiceConnection when a bind started by bindAudioService connects. The two
 * play-with-options methods bind on demand using the application context stored by getInstance,
 * then send their request once connected. Pending extras are static state: a non-download play
 * request sets them, and a download request or hidePlayer clears them.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioPlaybackManager implements Flushable {

	private static Context appContext;

	/**
	 * Each bind creates a new ContextWrapper and uses it as the key, so every successful bind adds
	 * its own entry.
	 */
	private static HashMap<Context, ServiceConnection> connections = new HashMap<Context, ServiceConnection>();
	
	private static GOAudioService.ServiceBinder serviceBinder = null;
    /**
     * Holds the extras of the latest non-download play request, for getExtras to read back.
     */
    private static Bundle pendingExtras = null;

	public static void clearExtras() {
		pendingExtras = null;
	}
	
	public static Bundle getExtras() {
		return pendingExtras;
	}

    public int getPlaybackState() {
        if (serviceBinder != null) {
            return serviceBinder.getPlaybackState();
        } else {
            // While unbound, callers see the player as ready rather than playing or paused.
            return GOAudioService.STATE_READY;
        }
    }

    public int getPosition() {
        if (serviceBinder != null) {
            Integer position = serviceBinder.getPosition();
            // The binder may report a null position, which is turned into 0 here, the same as the
            // unbound case.
            return position != null ? position : 0;
        } else {
            return 0;
        }
    }
	
	public boolean isPlaying() {
		if (serviceBinder != null) {
			return serviceBinder.isPlaying();
		} else {
			return false;
		}
	}
	
	public void play() {
		if (serviceBinder != null) {
			serviceBinder.play();
		}
	}
	
	public void pause() {
		if (serviceBinder != null) {
			serviceBinder.pause();
		}
	}
	
	public void skipNext() {
		if (serviceBinder != null) {
			serviceBinder.skipNext();
		}
	}
	
	public void skipPrevious() {
		if (serviceBinder != null) {
			serviceBinder.skipPrevious();
		}
	}
	
	@Override
    public void flush(Context context) {
	}
	
	private static class ForwardingServiceConnection implements ServiceConnection {
		private ServiceConnection delegate;
		
		public ForwardingServiceConnection(ServiceConnection delegate) {
			this.delegate = delegate;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is stored before the delegate runs, so the delegate callbacks created in
			// the play methods can use serviceBinder directly.
			serviceBinder = (GOAudioService.ServiceBinder) service;
			if (delegate != null) {
				delegate.onServiceConnected(name, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (delegate != null) {
				delegate.onServiceDisconnected(name);
			}
			// Once the delegate is dropped, a later reconnect through this same connection only
			// refreshes serviceBinder and no longer reaches the caller's callbacks.
			delegate = null;
		}
	}
	
	/**
	 * Returned only to signal a successful bind; its constructor ignores the wrapper, so it
	 * carries no state.
	 */
	public static class BindingHandle {
		private BindingHandle(ContextWrapper wrapper) {
			
		}
	}
	
	public BindingHandle bindAudioService(Context context, ServiceConnection serviceConnection) {
		if (context == null) {
			return null;
		}
		
		ContextWrapper wrapper = new ContextWrapper(context);
		// The service is started before binding because the bind below passes flags 0, without
		// BIND_AUTO_CREATE, and so does not create the service itself; API 26+ requires the
		// foreground-start variant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, GOAudioService.class));
		} else {
            context.startService(new Intent(context, GOAudioService.class));
		}
		
		ForwardingServiceConnection forwardingConnection = new ForwardingServiceConnection(
				serviceConnection);
		if (wrapper.bindService(new Intent(wrapper, GOAudioService.class),
				forwardingConnection, 0)) {
			// The connection is recorded only on success; a null context or a failed bind returns
			// null.
			connections.put(wrapper, forwardingConnection);
			
			return new BindingHandle(wrapper);
		} 
		
		return null;
	}
	
	public boolean isItemLoaded(final GOAudioTrackItem track) {
		if (serviceBinder != null) {
			return serviceBinder.isItemLoaded(track);
		}
		return false;
	}
	
	public GOAudioTrackItem getCurrentItem() {
		if (serviceBinder != null) {
			return serviceBinder.getCurrentItem();
		}
		return null;
	}

	public void playItem(final GOAudioTrackItem track, final Bundle extras) {
		playItemWithOptions(track, extras, false);
	}

	/**
	 * If no binder exists yet and getInstance was never given a context, appContext is null,
	 * bindAudioService returns null, and the request is dropped.
	 */
	public void playItemWithOptions(final GOAudioTrackItem track, final Bundle extras, final boolean downloadOnly) {
		if (!downloadOnly) {
			setExtras(extras);
		} else {
			clearExtras();
		}
		if (serviceBinder != null) {
			serviceBinder.playItem(track, downloadOnly);
		} else {
			bindAudioService(appContext, new ServiceConnection() {
				@Override
				public void onServiceConnected(final ComponentName name, final IBinder service) {
					// serviceBinder was set by ForwardingServiceConnection just before this
					// delegate is called.
					serviceBinder.playItem(track, downloadOnly);
				}

				@Override
				public void onServiceDisconnected(final ComponentName name) {

				}
			});
		}
	}

	public void playList(final ArrayList<GOAudioTrackItem> tracks, final int trackIndex,
                         final Bundle extras) {
		playListWithOptions(tracks, trackIndex, extras, false);
	}

	/**
	 * Follows the same bind-then-replay pattern as playItemWithOptions; trackIndex is passed to
	 * the binder unchecked.
	 */
	public void playListWithOptions(final ArrayList<GOAudioTrackItem> tracks, final int trackIndex,
                                    final Bundle extras, final boolean forDownload) {
		if (!forDownload) {
			setExtras(extras);
		} else {
			clearExtras();
		}
		if (serviceBinder != null) {
			serviceBinder.playList(tracks, trackIndex, forDownload);
		} else {
			bindAudioService(appContext, new ServiceConnection() {
				@Override
				public void onServiceConnected(final ComponentName name, final IBinder service) {
					serviceBinder.playList(tracks, trackIndex, forDownload);
				}

				@Override
				public void onServiceDisconnected(final ComponentName name) {

				}
			});
		}
	}

    public void hidePlayer(final FragmentActivity activity) {
        clearExtras();
        // The player is hidden by pausing the current track; the binder is not released.
        pause();
        // With a null activity, hiding only clears the extras and pauses.
        if (activity != null) {
            activity.invalidateOptionsMenu();
            if (activity instanceof MainMobileActivity) {
                ((MainMobileActivity)activity).hidePlayerPopup();
            }
        }
    }
	
	private static AudioPlaybackManager instance;

	/**
	 * appContext is replaced on every call that supplies a context, even after the instance
	 * exists, so the latest caller's application context is used for later binds.
	 */
	public static AudioPlaybackManager getInstance(Context context) {
		if (context != null && context.getApplicationContext() != null) {
			appContext  = context.getApplicationContext();
		}
		if (instance == null) {
			instance = new AudioPlaybackManager();
		}
		return instance;
	}

    private static void setExtras(Bundle extras) {
        pendingExtras = extras;
    }
}
