// Stand-in for The Block Keeps Ticking's entrypoint interface: a mod registers its ticking objects with it.
package magicjinn.theblockkeepsticking.api;

import magicjinn.theblockkeepsticking.util.TickingObject;

public interface InitializeTickingBlocks {
    void registerTickingBlocks(TickingBlockRegistry registry);

    interface TickingBlockRegistry {
        void register(TickingObject object);
    }
}
