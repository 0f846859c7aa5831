package com.fenrarex.smartindicator.base;

/**
 * A mark drawn under the selected title. An adapter may give none.
 */
public interface IIndicator {
}
