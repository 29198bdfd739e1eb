package com.galvaro.collab.client;

/**
 * An object identifying the synthetic access resolver.
 */
class SyntheticAccessTag {
}
