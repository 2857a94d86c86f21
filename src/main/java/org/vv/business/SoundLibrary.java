package org.vv.business;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.List;

/**
 * 声音库
 * 
 */
public class SoundLibrary {

    private static SoundLibrary instance;

    private SoundLibrary () {
        soundPoolMap = new SparseIntArray ();
    }

    /**
     * Created on the first call. Later calls share it, including its sound map.
     */
    public static SoundLibrary getInstance() {
        if ( instance == null ) {
            instance = new SoundLibrary ();
        }
        return instance;
    }

    private SoundPool soundPool;
    private SparseIntArray soundPoolMap;

    public interface Callback {
        void step( int val );
    }

    public void init( List<String> audios, Context context, Callback callback ){
        // At most 3 sounds play at once.
        soundPool = new SoundPool ( 3, AudioManager.STREAM_MUSIC, 0 );
        for ( int i = 0; i < audios.size (); i++ ) {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                assetFileDescriptor = context.getAssets ().openFd (audios.get ( i ));
                // Sound ids are keyed by list position, the same index play() takes. load returns
                // before decoding finishes, so an immediate play may be silent. The pool keeps its
                // own copy of the descriptor, so this one is closed.
                soundPoolMap.put ( i, soundPool.load ( assetFileDescriptor, 1 ) );
                assetFileDescriptor.close ();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            if(callback != null){
                callback.step(i);
            }
        }
    }

    /**
     * Needs init first. Plays at half volume on both channels, with no loop, at normal rate.
     */
    public void play( int index ) {
        if ( Commons.isOpenSound ) {
            soundPool.play ( soundPoolMap.get ( index ), 0.5f, 0.5f, 1, 0, 1f );
        }
    }

    /**
     * After release, nothing plays until init builds a new pool.
     */
    public void close() {
        soundPool.release ();
    }
}
