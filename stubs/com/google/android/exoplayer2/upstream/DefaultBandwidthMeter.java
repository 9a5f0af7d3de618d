// Stand-in for ExoPlayer 2's bandwidth meter: MediaPlayer measures the bandwidth itself.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
