package app.model;

/**
 * One track: the audio file or URL, its title, its description (the category or list it belongs
 * to) and its type (the image URL).
 */
public class PlaylistItem {
    public String file;
    public String title;
    public String description;
    public String type;

    public PlaylistItem(String file, String title, String description, String type) {
        this.file = file;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }
}
