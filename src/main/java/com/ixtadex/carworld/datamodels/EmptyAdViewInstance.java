/*
 * Declares a memberless class that can serve only as a distinct type.
 */
package com.ixtadex.carworld.datamodels;

public class EmptyAdViewInstance {
}
