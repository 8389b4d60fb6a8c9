package com.brilabex.aura.store.data;

/**
 * A product of the market place as the engine describes it. Only its type is needed: the
 * listeners' onProductDetail takes one, and no detail of it is read.
 */
public class ProductDetailEntry {
}
