// Stand-in for the host app's key for the jigsaw album screen; not the real one.
package com.baidu.tbadk.core.atomData;

public class JigsawAlbumActivityConfig {
}
