package com.valvira.niuniuqiche.models.findcar;

import java.io.Serializable;

/**
 * Declares no fields, so an instance carries nothing beyond its type.
 */
public class AuctionDetailItem implements Serializable {
}
