package com.dortevan.trp.logic.model;

/**
 * An article of the home page's featured news; it is read from the same keys as Article.
 */
public class FeaturedArticle extends Article {
}
