package pl.com.galmelix.crypto.common.utils;

/**
 * The parameters of a signature that a document view is given; the view only keeps them.
 */
public class SignParameters {
}
