/*
 * Stand-in for the TAV video kit's exporter, a plain stand-in for a video compositor: export (on
 * the caller's thread) copies the first media clip of the first video channel to the output in
 * chunks, reporting start, progress and completion; no source or a failed write reports an error.
 * cancelExport stops a running export, which deletes its output, and reports the cancel.
 */
package com.tencent.tavkit.component;

import com.tencent.tav.core.AssetExportSession;
import com.tencent.tav.core.ExportConfig;
import com.tencent.tavkit.composition.TAVClip;
import com.tencent.tavkit.composition.TAVComposition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TAVExporter {
    public interface ExportListener {
        void onExportStart();

        void onExporting(float progress);

        void onExportCancel();

        void onExportCompleted(String outputPath);

        void onExportError(AssetExportSession session);
    }

    private ExportListener listener;
    private volatile boolean cancelled;

    public void setExportListener(ExportListener listener) {
        this.listener = listener;
    }

    public void export(TAVComposition composition, String outputPath, ExportConfig config) {
        cancelled = false;
        File source = null;
        if (!composition.getVideoChannels().isEmpty()) {
            for (TAVClip clip : composition.getVideoChannels().get(0)) {
                if (clip.getAsset() != null) {
                    source = new File(clip.getAsset().getPath());
                    break;
                }
            }
        }
        if (source == null || !source.isFile()) {
            listener.onExportError(new AssetExportSession(-1));
            return;
        }
        listener.onExportStart();
        File output = new File(outputPath);
        long total = Math.max(1, source.length());
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (cancelled) {
                    break;
                }
                out.write(buf, 0, n);
                done += n;
                listener.onExporting((float) done / total);
            }
        } catch (IOException e) {
            output.delete();
            listener.onExportError(new AssetExportSession(-2));
            return;
        }
        if (cancelled) {
            output.delete();
            return;
        }
        listener.onExportCompleted(outputPath);
    }

    public void cancelExport() {
        cancelled = true;
        listener.onExportCancel();
    }
}
