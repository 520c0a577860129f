// Stand-in for Jade's ClientViewGroup: a client-side group of views with an optional title.
package snownee.jade.api.view;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class ClientViewGroup<T> {
    public final List<T> views;
    public Component title;

    public ClientViewGroup(List<T> views) { this.views = views; }

    public static <IN, OUT> List<ClientViewGroup<OUT>> map(List<ViewGroup<IN>> groups, Function<IN, OUT> factory, BiConsumer<ViewGroup<IN>, ClientViewGroup<OUT>> decorator) {
        List<ClientViewGroup<OUT>> out = new ArrayList<>();
        for (ViewGroup<IN> group : groups) {
            ClientViewGroup<OUT> client = new ClientViewGroup<>(group.views.stream().map(factory).toList());
            if (decorator != null) decorator.accept(group, client);
            out.add(client);
        }
        return out;
    }
}
