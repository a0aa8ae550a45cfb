/*
 * Base for named pools that each add themselves to the static pools list on construction, so
 * resetAllStats can clear the used counter of every pool built through these constructors.
 */
package com.elranor.engine.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class STPool {
    public static  List<STPool> pools = new ArrayList<>();

    public static void resetAllStats()
    {
        for(STPool pool : pools)
            pool.resetStats();
    }
    public int index = 0;
    public int used = 0;
    public HashMap<String, IntRef>usedStacks = new HashMap<>();
    public String name = "";
    public PoolInitiator initiator = null;
    public STPool(String name)
    {
        this.name = name;
        pools.add(this);
    }
    public STPool(String name,PoolInitiator initiator)
    {
        this.name = name;
        this.initiator = initiator;
        pools.add(this);
    }
    /**
     * Clears only used; index and usedStacks keep their values.
     */
    public void resetStats()
    {
        used = 0;
    }
    @Override
    public String toString(){
        return name;
    }

}
