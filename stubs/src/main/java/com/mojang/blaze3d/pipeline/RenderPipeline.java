// Stand-in for the game's com.mojang.blaze3d.pipeline.RenderPipeline (a name only, nothing is rendered).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
    @Override
    public String toString() {
        return name;
    }
}
