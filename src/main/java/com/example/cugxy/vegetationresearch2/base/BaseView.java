package com.example.cugxy.vegetationresearch2.base;

/**
 * Marks a screen as a view of its data; it asks nothing of the screen.
 */
public interface BaseView {
}
