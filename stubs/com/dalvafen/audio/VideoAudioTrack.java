/* Stand-in for the camera maker's device SDK (not served by any registry): only the members the project calls. */
package com.dalvafen.audio;

public class VideoAudioTrack {
}
