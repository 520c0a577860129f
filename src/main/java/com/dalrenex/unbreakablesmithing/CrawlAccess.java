/*
 * Remaining downed-crawl ticks per player; zero or less means not crawling.
 */
package com.dalrenex.unbreakablesmithing;

public interface CrawlAccess {
    int smithing$crawlTicks();
    void smithing$crawlTicks(int ticks);
}
