// Stand-in for the SDK 36 class that Robolectric 4.18.1's wallpaper shadow refers to; SDK 35 lacks it.
package android.app.wallpaper;

public class WallpaperDescription {
}
