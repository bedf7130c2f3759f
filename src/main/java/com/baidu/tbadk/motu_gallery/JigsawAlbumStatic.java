/*
 * Loading this class registers JigsawAlbumActivity as the screen opened for
 * JigsawAlbumActivityConfig through the application's intent registry.
 */
package com.baidu.tbadk.motu_gallery;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.JigsawAlbumActivityConfig;

public class JigsawAlbumStatic {
    static {
        TbadkCoreApplication.getInst().RegisterIntent(JigsawAlbumActivityConfig.class, JigsawAlbumActivity.class);
    }
}
