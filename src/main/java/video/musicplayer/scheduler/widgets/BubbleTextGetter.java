package video.musicplayer.scheduler.widgets;

/**
 * Gives the letter a fast-scroll bubble shows for a list position.
 */
public interface BubbleTextGetter {
    String getTextToShowInBubble(int pos);
}
