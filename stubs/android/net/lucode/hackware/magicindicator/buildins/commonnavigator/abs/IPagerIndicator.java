package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for the MagicIndicator library's page indicator type.
 */
public interface IPagerIndicator {
}
