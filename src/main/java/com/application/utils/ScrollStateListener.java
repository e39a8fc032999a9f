package com.application.utils;

/**
 * Callbacks of a scrolling list (ObservableRecyclerView) to the screen that hides and shows its
 * toolbar.
 */
public interface ScrollStateListener {

	/**
	 * @param scrollY current vertical scroll offset
	 * @param firstScroll true for the first move after a touch down
	 * @param dragging true while a finger moves the list
	 */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	/**
	 * The list has stopped scrolling.
	 */
	void onScrollFinished();

	/**
	 * The touch has ended or been cancelled; the direction is that of the last move, STOP when
	 * the list did not move.
	 */
	void onScrollDirectionChanged(ScrollDirection scrollDirection);
}
