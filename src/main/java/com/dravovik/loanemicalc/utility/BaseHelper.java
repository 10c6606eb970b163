package com.dravovik.loanemicalc.utility;

/**
 * A helper base the comparison screen creates as an anonymous instance (new BaseHelper(){}); it
 * holds nothing of its own.
 */
public abstract class BaseHelper {
}
