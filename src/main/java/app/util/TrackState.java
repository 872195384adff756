package app.util;

/**
 * What led to the current purchase, uploaded by the pay check screen: the entrance that was
 * tapped and the title of the video being watched.
 */
public class TrackState {

    public static String buySource = "none";
    public static String videoTitle = "none";
}
