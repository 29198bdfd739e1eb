/*
 * Declares a package-private class with no members.
 */
package com.galvaro.apibase.rewriter;

class UnusedRewriterHolder {
}
