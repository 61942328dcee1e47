package permission;

import androidx.core.content.FileProvider;

/**
 * The share provider that the manifest registers; getUriForFile comes from FileProvider.
 */
public class FileUriHelper extends FileProvider {
}
