package com.mivorio.dev86290.app279257;

/**
 * The holder that AudioItemData belongs to.
 */
interface AudioItemOwner {
}
