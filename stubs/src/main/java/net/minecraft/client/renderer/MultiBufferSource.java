// Stand-in for Minecraft's MultiBufferSource: where drawn geometry goes; the stand-in prints instead.
package net.minecraft.client.renderer;

public interface MultiBufferSource {

    class BufferSource implements MultiBufferSource {
        public void endBatch() {
        }
    }
}
