/*
 * Accessors for the main window's two root views, category and status labels, and frame.
 */
package com.telvevel.views;

public interface MainView {
    RootView getLeftMainRootView();
    RootView getRightMainRootView();
    LabelView getCategoryLabel();
    LabelView getCategoryLabelRight();
    LabelView getStatusLabel();
    FrameView getFrameView();
}
