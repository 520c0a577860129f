// Stand-in for Jade's ProgressView: a progress bar built from the server's progress data.
package snownee.jade.api.view;

public record ProgressView(Data data) {
    public static ProgressView read(Data data) { return new ProgressView(data); }

    public record Data(float progress, float speed, int style) { }
}
