package com.ixdetro.player.model;

/**
 * 模型标记
 */
public interface ModuleMarker {
}
