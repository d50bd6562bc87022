package com.branevel;

/**
 * A stored type the requests are bound to.
 */
interface ItemList {
}
