package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for the MagicIndicator library's title view type.
 */
public interface IPagerTitleView {
}
