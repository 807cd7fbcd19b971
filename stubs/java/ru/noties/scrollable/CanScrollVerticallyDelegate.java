// A small replacement of Scrollable (ru.noties.scrollable), written for this project: tells the
// layout whether its content can still scroll in a direction (negative: up, positive: down).
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
