package com.calteria.stylish.video.maker;

/**
 * The file dialog that opens an existing file.
 */
public class OpenFileDialog extends FileDialog {
}
