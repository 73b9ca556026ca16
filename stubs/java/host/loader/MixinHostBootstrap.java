// Stand-in for FML's FMLMixinServiceBootstrap (not the real one): names the host Mixin service.
package host.loader;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class MixinHostBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "ParkourHost";
    }

    @Override
    public String getServiceClassName() {
        return MixinHostService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
