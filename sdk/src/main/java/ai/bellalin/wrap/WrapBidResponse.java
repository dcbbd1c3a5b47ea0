/*
 * Declares the wrap bid response type, an AdResponse, with one shared empty Marker instance.
 */
package ai.bellalin.wrap;

import ai.bellalin.common.core.protocol.AdResponse;

import org.jetbrains.annotations.NotNull;

public final class WrapBidResponse extends AdResponse {

    public static final class Marker {}
    @NotNull
    public static final Marker marker = new Marker();
}
